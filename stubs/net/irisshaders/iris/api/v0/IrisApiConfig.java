package net.irisshaders.iris.api.v0;

/** Стенд Iris: IrisApiConfig — флаг «шейдеры включены»; set…AndApply просто меняет его. */
public final class IrisApiConfig {
    private boolean enabled;

    IrisApiConfig() {}

    public boolean areShadersEnabled() {
        return enabled;
    }

    public void setShadersEnabledAndApply(boolean enabled) {
        this.enabled = enabled;
    }
}
