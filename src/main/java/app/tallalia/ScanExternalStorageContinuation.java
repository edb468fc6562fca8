/*
 * Coroutine body that resolves the external storage root and launches an ApkScanJob over it for
 * the captured view model. It returns Unit right after the launch rather than after the scan.
 * create and invoke give each start a fresh instance bound to its own continuation and carrying
 * the same view model.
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

public final class ScanExternalStorageContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final JunkCleanViewModel viewModel;

    public ScanExternalStorageContinuation(JunkCleanViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ScanExternalStorageContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanExternalStorageContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before any file work or launch happens.
        ResultKt.throwOnFailure(result);

        // Environment.getExternalStorageDirectory gives the shared storage root, and the job is
        // handed this root as a File.
        File extStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        // Scoping on getContext() rather than on a fresh Job is what ties the launched scan to
        // this coroutine, so cancelling this coroutine also cancels the scan.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(getContext());
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();

        // The scan runs on IoDispatcher, keeping file walking off the calling thread; the job is a
        // child of the calling coroutine, which completes only when the scan has.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) new ApkScanJob(vm, extStorage));

        return Unit.INSTANCE;
    }
}
