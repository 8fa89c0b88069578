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

/**
 * One listener serves several buttons of the config screen; kind picks the action: 0 counts taps
 * toward the support block, 1 saves the URLs, 2 checks for an update, 3 starts ConfigActionTask,
 * and any other value revalidates.
 */
public final class ConfigClickListener implements View.OnClickListener {
    public final byte kind;
    public final ConfigActivity activity;

    public ConfigClickListener(ConfigActivity configActivity, byte b) {
        this.kind = b;
        this.activity = configActivity;
    }

    public final void onClick(View view) {
        byte b = this.kind;
        ConfigActivity configActivity = this.activity;
        switch (b) {
            case 0:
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

                            TextView textView = configActivity.status;

                            if (textView != null) {
                                textView.setText(configActivity.getString(R.string.suporte_aberto));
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
                int i = ConfigActivity.NONE;

                EditText editText = configActivity.campoServidor;

                if (editText != null) {

                    // The server URL is trimmed before the prefix check and saved trimmed; the
                    // update URL below is saved exactly as typed.
                    String url = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                    // Only the prefix "http" is tested, ignoring case, so "https" also passes; on
                    // failure nothing at all is saved.
                    if (!StringsKt.startsWith(url, "http", false)) {
                        TextView textView2 = configActivity.status;

                        if (textView2 != null) {
                            textView2.setText(configActivity.getString(R.string.url_invalida));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                    }
                    Prefs prefs = Prefs.INSTANCE;
                    // The server URL is stored before campoUpdate is checked, so it stays saved
                    // even if that later step throws.
                    prefs.salvarCrgtvBase(configActivity, url);

                    EditText editText2 = configActivity.campoUpdate;

                    if (editText2 != null) {
                        prefs.salvarUrlAtualizacao(configActivity, editText2.getText().toString());
                        TextView textView3 = configActivity.status;

                        if (textView3 != null) {
                            textView3.setText(configActivity.getString(R.string.salvo));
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
                int i2 = ConfigActivity.NONE;
                // Reads the stored update URL, not the field, so an edited field must be saved
                // first.
                String urlAtualizacao = Prefs.INSTANCE.urlAtualizacao(configActivity);

                if (StringsKt.isBlank(urlAtualizacao)) {
                    TextView textView4 = configActivity.status;

                    if (textView4 != null) {
                        textView4.setText(configActivity.getString(R.string.sem_url_update));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                } else {
                    TextView textView5 = configActivity.status;

                    if (textView5 != null) {
                        textView5.setText(configActivity.getString(R.string.procurando));

                        // The status text is set before the check starts in the activity's
                        // lifecycle scope.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(configActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateChecker(configActivity, null));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }
                }
                return;
            case 3:
                int i3 = ConfigActivity.NONE;

                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(configActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigActionTask(configActivity, null));
                return;
            default:
                int i4 = ConfigActivity.NONE;
                Disponibilidade disponibilidade = Disponibilidade.INSTANCE;
                // The count is read before limpar clears it, so the message reports how many
                // entries were cleared.
                int quantosRuins = disponibilidade.quantosRuins(configActivity);
                disponibilidade.limpar(configActivity);

                TextView textView6 = configActivity.status;

                if (textView6 != null) {
                    textView6.setText(configActivity.getString(R.string.revalidado, Integer.valueOf(quantosRuins)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
        }
    }
}
