/*
 * Coroutine body that walks the view model's cacheFiles list, adds each entry's file length to
 * baseSize and deletes the file recursively, then calls onComplete with TRUE. It does not suspend,
 * so every deletion runs on the dispatcher that started it. An empty list leaves baseSize
 * unchanged and still reports TRUE.
 */
package app.tallalia;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.io.FilesKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SumJunkSizesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final JunkCleanViewModel viewModel;
    public final Function1 onComplete;

    public SumJunkSizesContinuation(JunkCleanViewModel viewModel, Function1 onComplete, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.onComplete = onComplete;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SumJunkSizesContinuation(viewModel, onComplete, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SumJunkSizesContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        JunkCleanViewModel vm = this.viewModel;
        int i = 0;

        for (Object junkItem : vm.cacheFiles) {
            int i2 = i + 1;
            // The index counter only guards against wrapping past Integer.MAX_VALUE entries and is
            // not otherwise used.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            i = i2;
            JunkDataclass jf = (JunkDataclass) junkItem;
            // Length is read before deletion because File.length returns 0 for a path that no
            // longer exists. For a directory, File leaves the value unspecified.
            vm.baseSize += jf.file.length();
            FilesKt.deleteRecursively(jf.file);
        }

        // The boolean from deleteRecursively is ignored, so TRUE is passed whatever the deletions
        // returned.
        this.onComplete.invoke(Boolean.TRUE);

        return Unit.INSTANCE;
    }
}
