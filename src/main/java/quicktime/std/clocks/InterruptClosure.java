/*
 * Exposes the native pointer of a completion-routine notifier to CBRunner.
 */
package quicktime.std.clocks;

import com.apple.mrj.jdirect.CompletionRoutineNotifier;

class InterruptClosure extends CompletionRoutineNotifier
{
  InterruptClosure(int flags, Object target)
  {
    super(flags, target);
  }

  int fetchPointer() { return getPointer(); }
}
