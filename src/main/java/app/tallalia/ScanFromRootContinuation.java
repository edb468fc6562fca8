/*
 * Coroutine body that runs the view model's empty-folder scan over the external storage root
 * directly, then returns Unit. Unlike the storage scans that launch a child job, nothing is
 * dispatched here. scanEmptyFolders runs on whatever dispatcher started this coroutine, and the
 * coroutine completes only after that call returns.
 */
package app.tallalia;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import android.os.Environment;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScanFromRootContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final JunkCleanViewModel viewModel;

    public ScanFromRootContinuation(JunkCleanViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ScanFromRootContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanFromRootContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the scan starts, so scanEmptyFolders is not
        // called in that case.
        ResultKt.throwOnFailure(result);

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        vm.scanEmptyFolders(folder);

        return Unit.INSTANCE;
    }
}
