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
 * Starts a ThumbnailScanJob over the external storage root and returns immediately, without
 * waiting for the scan to finish.
 */
public final class ScanExternalStorageAltContinuation extends SuspendLambda implements Function2 {

    public final JunkCleanViewModel viewModel;

    public ScanExternalStorageAltContinuation(JunkCleanViewModel viewModel, Continuation2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ScanExternalStorageAltContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanExternalStorageAltContinuation) create((CoroutineScope) scope, (Continuation2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.a(result);

        // Root of primary external storage; the job receives this directory and scans below it.
        File extStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        LifecycleScope scope = X_2.f(vm);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.main;

        // The job runs on IoDispatcher so directory walking stays off the calling thread; any
        // result comes only from the job.
        CoroutineBuilders.launch(scope, IoDispatcher.INSTANCE, null, new ThumbnailScanJob(vm, extStorage, null), 2);

        return Unit.a;
    }
}
