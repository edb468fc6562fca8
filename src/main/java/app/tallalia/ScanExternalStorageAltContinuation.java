/*
 * Coroutine body that resolves the external storage root and launches a ThumbnailScanJob on it on
 * Dispatchers.IO. It returns Unit without waiting for the scan, handing the captured view model to
 * the job unchanged.
 */
package app.tallalia;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import android.os.Environment;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScanExternalStorageAltContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final JunkCleanViewModel viewModel;

    public ScanExternalStorageAltContinuation(JunkCleanViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ScanExternalStorageAltContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanExternalStorageAltContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before the storage path is read or any job is
        // launched.
        ResultKt.throwOnFailure(result);

        File extStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        // Because the scope wraps getContext(), the launched job is a child of this coroutine. The
        // body returns before scanning finishes, yet this coroutine does not complete until the
        // child does, and cancelling this coroutine cancels the scan.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(getContext());
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();

        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) new ThumbnailScanJob(vm, extStorage));

        return Unit.INSTANCE;
    }
}
