package app.tallalia;

import app.coroutines.base.SuspendLambda;
import app.coroutines.continuation.Continuation2;
import app.coroutines.core.CoroutineScope;
import app.coroutines.intrinsics.CoroutineSingletons;

import android.os.Environment;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Scans the external storage root for empty folders inside this coroutine itself, unlike the scans
 * that launch a separate job.
 */
public final class ScanFromRootContinuation extends SuspendLambda implements Function2 {

    public final JunkCleanViewModel viewModel;

    public ScanFromRootContinuation(JunkCleanViewModel viewModel, Continuation2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new ScanFromRootContinuation(viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScanFromRootContinuation) create((CoroutineScope) scope, (Continuation2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.a(result);

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString());

        JunkCleanViewModel vm = this.viewModel;

        // Runs on whatever dispatcher launched this coroutine, and the coroutine completes only
        // when scanEmptyFolders returns.
        vm.scanEmptyFolders(folder);

        return Unit.a;
    }
}
