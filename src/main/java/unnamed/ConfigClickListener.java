/*
 * Handles ConfigActivity taps, with kind choosing the action. Kind 0 counts taps toward showing
 * blocoSuporte, 1 checks and saves the campoServidor and campoUpdate texts, 2 starts
 * UpdateChecker, and 3 launches ConfigActionTask. Any other value clears Disponibilidade and
 * reports the quantosRuins count. Each branch that reports a result writes it into the activity's
 * status view, and reading a view that is still unset throws. The coroutine branches run in the
 * activity's lifecycle scope, which is cancelled when that lifecycle is destroyed.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.selritra.tv.ConfigActivity;
import com.selritra.tv.data.Disponibilidade;
import com.selritra.tv.data.Prefs;
import com.selritra.tv.mobile.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ConfigClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Any value other than 0 to 3 takes the default branch.
     */
    public final byte kind;
    public final ConfigActivity activity;

    public ConfigClickListener(ConfigActivity configActivity, byte kind) {
        this.kind = kind;
        this.activity = configActivity;
    }

    public final void onClick(View view) {
        ConfigActivity configActivity = this.activity;
        switch (this.kind) {
            case 0:
                // An unset blocoSuporte throws instead of silently ignoring the tap.
                View blocoSuporte = configActivity.blocoSuporte;

                if (blocoSuporte != null) {
                    // Taps are counted only while the block is hidden; once it shows, further taps
                    // do nothing.
                    if (blocoSuporte.getVisibility() != View.VISIBLE) {
                        configActivity.cliquesRestantes--;
                        // cliquesRestantes counts down and the block opens on the tap that brings it to zero
                        // or below, e.g. starting at 5 it opens on the fifth tap.
                        if (configActivity.cliquesRestantes <= 0) {
                            configActivity.setSupportVisible(true);

                            TextView status = configActivity.status;

                            if (status != null) {
                                status.setText(configActivity.getString(R.string.suporte_aberto));
                                return;
                            }

                            // throwUninitializedPropertyAccessException never returns normally;
                            // the throw null after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("blocoSuporte");
                throw null;
            case 1:
                EditText campoServidor = configActivity.campoServidor;

                if (campoServidor != null) {

                    String url = StringsKt.trim(campoServidor.getText().toString()).toString();
                    if (!StringsKt.startsWith(url, "http", false)) {
                        TextView status = configActivity.status;

                        if (status != null) {
                            status.setText(configActivity.getString(R.string.url_invalida));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                    }
                    Prefs prefs = Prefs.INSTANCE;
                    // The base URL is stored before campoUpdate is read, so an unset campoUpdate
                    // throws after the first value is already saved.
                    prefs.salvarCrgtvBase(configActivity, url);

                    EditText campoUpdate = configActivity.campoUpdate;

                    if (campoUpdate != null) {
                        // The update text is saved as typed: it is not trimmed or checked, and it
                        // may be empty.
                        prefs.salvarUrlAtualizacao(configActivity, campoUpdate.getText().toString());
                        TextView status = configActivity.status;

                        if (status != null) {
                            status.setText(configActivity.getString(R.string.salvo));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("campoUpdate");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("campoServidor");
                throw null;
            case 2:
                // A blank stored value, such as "" or "   ", only shows sem_url_update, and no
                // check is launched.
                String urlAtualizacao = Prefs.INSTANCE.urlAtualizacao(configActivity);

                if (StringsKt.isBlank(urlAtualizacao)) {
                    TextView status = configActivity.status;

                    if (status != null) {
                        status.setText(configActivity.getString(R.string.sem_url_update));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                } else {
                    TextView status = configActivity.status;

                    if (status != null) {
                        // procurando is shown first. The launch then returns at once, and
                        // UpdateChecker runs on its own in the lifecycle scope.
                        status.setText(configActivity.getString(R.string.procurando));

                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(configActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateChecker(configActivity, null));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                }
                return;
            case 3:
                // No status text is set here; any feedback is left to ConfigActionTask.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(configActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigActionTask(configActivity, null));
                return;
            default:
                Disponibilidade disponibilidade = Disponibilidade.INSTANCE;
                // The count is read before limpar runs, so revalidado is formatted with the value
                // from before the clear; for example, 3 if quantosRuins returned 3.
                int quantosRuins = disponibilidade.quantosRuins(configActivity);
                disponibilidade.limpar(configActivity);

                TextView status = configActivity.status;

                if (status != null) {
                    status.setText(configActivity.getString(R.string.revalidado, Integer.valueOf(quantosRuins)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
        }
    }
}
