package net.irisshaders.iris.api.v0;

/**
 * Стенд Iris: IrisApi — точка входа API шейдеров (проект зовёт её через рефлексию).
 * Один экземпляр; его конфиг хранит флаг «шейдеры включены» (по умолчанию выключены).
 */
public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private final IrisApiConfig config = new IrisApiConfig();

    private IrisApi() {}

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public IrisApiConfig getConfig() {
        return config;
    }
}
