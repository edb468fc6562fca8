/*
 * Creates a continuation for the given function, receiver and completion, lets the interceptor
 * wrap it, and resumes it once with Unit so the body starts running at once.
 */
package app.coroutines;

import continuations.Continuation;

import intrinsics.CoroutineIntrinsics;

import core.CoroutineHandle;

import dispatch.DispatchedContinuation;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineRunner {
    public static void launchAndResume(Function2 function2, CoroutineHandle receiver, CoroutineHandle completion) {
        try {
            Continuation createdContinuation = CoroutineIntrinsics.createContinuation(function2, receiver, completion);
            createdContinuation = CoroutineIntrinsics.intercept(createdContinuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuation.resume(createdContinuation, Result.constructor_impl(Unit.INSTANCE));
        } catch (Throwable exception) {
            Result.Companion companion = Result.Companion;
            // A failure at any step is reported to the completion as a failed result before the
            // exception is rethrown, so whoever awaits the completion sees the error as well as
            // the caller.
            completion.resumeWith(Result.constructor_impl(ResultKt.createFailure(exception)));
            throw exception;
        }
    }
}
