package app.tallalia;

import app.coroutines.base.SuspendLambda;
import app.coroutines.continuation.Continuation2;
import app.coroutines.core.CoroutineBuilders;
import app.coroutines.core.CoroutineScope;
import app.coroutines.core.Dispatchers;
import app.coroutines.dispatch.IoDispatcher;
import app.coroutines.dispatch.MainCoroutineDispatcher;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.lifecycle.LifecycleScope;

import android.os.Environment;

import androidx.lifecycle.X_2;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Starts an ApkScanJob over the external storage root and returns at once, without waiting for the
 * scan.
 */
public final class ScanExternalStorageContinuation extends SuspendLambda implements Function2 {

    public final JunkCleanViewModel viewModel;

    public ScanExternalStorageContinuation(JunkCleanViewModel viewModel, Continuation2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ScanExternalStorageContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanExternalStorageContinuation) create((CoroutineScope) scope, (Continuation2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.a(result);

        // Root of primary external storage; the whole tree below it is handed to the scan job.
        File extStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        LifecycleScope scope = X_2.f(vm);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.main;

        // The scan runs on IoDispatcher, keeping file walking off the calling thread; this
        // coroutine finishes as soon as the job is launched.
        CoroutineBuilders.launch(scope, IoDispatcher.INSTANCE, null, new ApkScanJob(vm, extStorage, null), 2);

        return Unit.a;
    }
}
