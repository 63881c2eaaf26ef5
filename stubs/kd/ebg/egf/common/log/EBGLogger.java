// Stand-in for the receipt platform: the logger, over java.util.logging.
package kd.ebg.egf.common.log;

import java.util.logging.Logger;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger(Logger.getLogger("ebg"));
    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(Logger.getLogger(type.getName()));
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void error(String msg) {
        logger.severe(msg);
    }
}
