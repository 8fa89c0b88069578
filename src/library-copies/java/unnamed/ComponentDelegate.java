/*
 * Presents a BaseActivity through three owner interfaces by forwarding each getter to the
 * activity's store, registry and lifecycle component. It also holds a new ComponentManager and a
 * Handler tied to the constructing thread's looper.
 */
package unnamed;

import android.os.Handler;

public final class ComponentDelegate implements StoreOwner, HostRegistryOwner, LifecycleComponentOwner {
    public final BaseActivity host;
    public final ComponentManager registry;
    public final BaseActivity owner;
    public final Handler handler;

    public ComponentDelegate(BaseActivity owner) {
        this.host = owner;
        Handler h = new Handler();
        this.registry = new ComponentManager();
        this.owner = owner;
        this.handler = h;
    }

    @Override
    public final ComponentStore getStore() {
        return this.host.getStore();
    }

    @Override
    public final HostRegistry getHostRegistry() {
        // The registry controller's registry must be a HostRegistry, or this cast throws.
        return (HostRegistry) this.host.registryController.registry;
    }

    @Override
    public final androidx.lifecycle.a getLifecycleComponent() {
        return this.host.lifecycleComponent;
    }
}
