// Stand-in for the receipt platform: the bank logins' settings, and settings objects built from them.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();
    private final Map<String, Properties> bankLogins = new ConcurrentHashMap<>();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public void putBankLoginConfig(String bankLoginId, Properties settings) {
        bankLogins.put(bankLoginId, settings);
    }

    public Properties getBankLoginConfig(String bankLoginId) {
        Properties settings = bankLogins.get(bankLoginId);
        if (settings == null) {
            throw new IllegalStateException("未配置的银行登录：" + bankLoginId);
        }
        return settings;
    }

    // 按字段名从银行登录的配置中取值
    public <T> T buildConfig(Class<T> type, String bankLoginId) {
        Properties settings = getBankLoginConfig(bankLoginId);
        try {
            T config = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == String.class && settings.containsKey(field.getName())) {
                    field.setAccessible(true);
                    field.set(config, settings.getProperty(field.getName()));
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
