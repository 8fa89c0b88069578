/*
 * Uses a padded TextView as the whole screen and starts a lifecycle-scoped coroutine that receives
 * both the activity and that view, so the scan can write its status there.
 */
package com.selritra.tv;

import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import unnamed.ScanChannelsCoroutine;

// Tela simples de status: a varredura roda numa corrotina que escreve no TextView.
public final class ScanActivity extends ComponentActivity {

    public static final int code = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setTextSize(18);
        status.setPadding(40, 40, 40, 40);
        setContentView(status);

        // The view is already set as content before the launch, and lifecycleScope cancels the job
        // when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScanChannelsCoroutine(this, status, null));
    }
}
