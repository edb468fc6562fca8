/*
 * Coroutine started from HomeFragment that checks storage access, then either opens the tool
 * screen or asks for access. On API 30 and later it needs all-files access and, lacking it, shows
 * a settings dialog whose button uses HomeClickListener. Below API 30 it needs both the read and
 * the write external-storage grants and, lacking them, launches the fragment's permission launcher
 * for write. The dialog is stored in the fragment's cachedExitDialog field, replacing whatever was
 * there.
 */
package app.home;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.settings.AnalyticsTracker;
import app.temperature.AdConfig;

import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog;
import app.navigation.NavigationHelper;

import androidx.core.content.ContextCompat;

import com.obbetor.devicetemperaturemonitor.R;
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StoragePermissionCoroutine extends SuspendLambda 
    implements Function2<Object, Object, Object>
{
    public final HomeFragment fragment;

    public StoragePermissionCoroutine(
        HomeFragment fragment,
        Continuation continuation) 
    {
        // Arity 2 for the scope and continuation arguments of Function2.
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) 
    {
        return new StoragePermissionCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) 
    {
        // Each call builds a new instance bound to the same fragment and runs it straight away
        // with Unit, so every launch starts the check from the top.
        return ((StoragePermissionCoroutine) create((CoroutineScope) p1, (Continuation) p2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) 
    {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any permission check.
        ResultKt.throwOnFailure(obj);
        
        boolean hasStoragePermission;
        if (Build.VERSION.SDK_INT >= 30) 
        {
            // From API 30 the all-files-access state decides, not the runtime grants.
            hasStoragePermission = Environment.isExternalStorageManager();
        } 
        else 
        {
            Context safeContext = fragment.getContext();
            
            Integer readPermission = null;
            Integer writePermission = null;
            
            // A detached fragment has no context, so both results stay null and access counts as
            // missing.
            if (safeContext != null) 
            {
                readPermission = Integer.valueOf(
                    ContextCompat.checkSelfPermission(safeContext, 
                        "android.permission.READ_EXTERNAL_STORAGE"));
            }
            
            if (safeContext != null) 
            {
                writePermission = Integer.valueOf(
                    ContextCompat.checkSelfPermission(safeContext, 
                        "android.permission.WRITE_EXTERNAL_STORAGE"));
            }
            
            // Zero is PackageManager.PERMISSION_GRANTED, and both grants must be present.
            hasStoragePermission = 
                readPermission != null && readPermission.intValue() == 0 
                && writePermission != null && writePermission.intValue() == 0;
        }

        if (!hasStoragePermission) 
        {
            if (Build.VERSION.SDK_INT >= 30) 
            {
                // Without a context no dialog is built, so this branch then does nothing.
                Context safeContext = fragment.getContext();
                if (safeContext != null) 
                {
                    AnalyticsTracker.logEvent("all_file_access_permission_dialogue");
                    
                    LayoutInflater inflater = fragment.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_open_settings_permission, null);
                    
                    // A new dialog is built on each run and its reference replaces the previous
                    // one on the fragment.
                    fragment.cachedExitDialog = new SettingsDialog(safeContext);
                    fragment.cachedExitDialog.setContentView(dialogView);
                    
                    Button openSettingsButton = dialogView.findViewById(R.id.btnOpenPermissionSettings);
                    openSettingsButton.setOnClickListener(
                        new HomeClickListener(fragment, 5));
                    
                    if (fragment.cachedExitDialog != null) 
                    {
                        fragment.cachedExitDialog.setCanceledOnTouchOutside(true);
                    }
                    
                    if (fragment.cachedExitDialog != null) 
                    {
                        fragment.cachedExitDialog.setCancelable(true);
                    }
                    
                    Dialog dialog = fragment.cachedExitDialog;
                    if (dialog != null) 
                    {
                        dialog.show();
                    }
                }
            } 
            else 
            {
                Context safeContext = fragment.getContext();
                // With no context this defaults to requesting, unlike the API 30 branch, which
                // shows nothing.
                boolean needsPermission = true;
                
                if (safeContext != null) 
                {
                    // Only the write permission is checked again, and the request is made only
                    // while it is still denied.
                    needsPermission = ContextCompat.checkSelfPermission(safeContext,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != 0;
                }
                
                if (needsPermission) 
                {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // The coroutine ends right after launching; the grant result comes back
                    // through the fragment's launcher.
                    fragment.permissionLauncher.launch(permissions);
                }
            }
        } 
        else 
        {
            boolean adFlag = AdConfig.enabled;
            Integer destinationId = Integer.valueOf(R.id.action_home_to_toolFragment);
            // With access present, it moves to the tool screen through NavigationHelper, passing
            // code 26.
            NavigationHelper.navigate(fragment, fragment.getNavController(),
                destinationId, null, 26);
        }

        return Unit.INSTANCE;
    }
}
