package app.tallalia;

import app.coroutines.base.SuspendLambda;
import app.coroutines.continuation.Continuation2;
import app.coroutines.core.CoroutineScope;
import app.coroutines.intrinsics.CoroutineSingletons;

import app.io.FileUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * Deletes every cache file, adds each size to baseSize, then reports success through onComplete.
 */
public final class SumJunkSizesContinuation extends SuspendLambda implements Function2 {

    public final JunkCleanViewModel viewModel;
    public final TallaLiaStateHandler onComplete;

    public SumJunkSizesContinuation(JunkCleanViewModel viewModel, TallaLiaStateHandler onComplete, Continuation2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.onComplete = onComplete;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new SumJunkSizesContinuation(viewModel, onComplete, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SumJunkSizesContinuation) create((CoroutineScope) scope, (Continuation2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.a(result);

        JunkCleanViewModel vm = this.viewModel;
        int i = 0;

        for (Object junkItem : vm.cacheFiles) {
            int i2 = i + 1;
            // i turns negative only after Integer.MAX_VALUE items; then the loop stops with an
            // exception.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            i = i2;
            JunkItem jf = (JunkItem) junkItem;
            // Size is read before deletion, because File.length returns 0 for a file that no
            // longer exists.
            vm.baseSize += jf.file.length();
            FileUtils.delete(jf.file);
        }

        // Reached only after the whole loop; an exception from delete skips this call.
        this.onComplete.invoke(Boolean.TRUE);

        return Unit.a;
    }
}
