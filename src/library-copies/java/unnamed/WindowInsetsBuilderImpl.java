/*
 * Assembles platform WindowInsets through a WindowInsets.Builder. The inset setters convert edge
 * insets to platform form and write them to the builder, and buildInsets wraps the built result in
 * an InsetsWrapper.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends WindowInsetsImplBase {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl() {
        this.builder = WindowInsetsApi.newBuilder();
    }

    public WindowInsetsBuilderImpl(InsetsWrapper insetsWrapper) {
        super(insetsWrapper);
        WindowInsets platformInsets = insetsWrapper.toWindowInsets();
        // A wrapper with no platform insets starts from an empty builder instead of one seeded
        // from its insets.
        this.builder = platformInsets != null ? WindowInsetsApi.newBuilder(platformInsets) : WindowInsetsApi.newBuilder();
    }


    @Override
    public void setSystemInsets(EdgeInsets insets) {
        WindowInsetsApi.setSystemWindowInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        WindowInsetsApi.setStableInsets(this.builder, insets.toPlatformInsets());
    }

    @Override
    public InsetsWrapper buildInsets() {
        applyInsetTypes();
        InsetsWrapper result = InsetsWrapper.wrap(this.builder.build(), null);
        // The new wrapper's overridden insets are cleared before it is returned.
        result.impl.setOverriddenInsets(null);
        return result;
    }
}
