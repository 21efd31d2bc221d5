/*
 * Each null argument yields a new SimpleLogFormatter instance, never a shared one; a non-null
 * formatter is returned exactly as given.
 */
package com.getui.gtc.base.log.format;

import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

public final class FormatterResolver {

    // 未给出格式化时使用输出到 logcat 的简单格式
    public static ILogFormatter resolve(ILogFormatter formatter) {
        return formatter != null ? formatter : new SimpleLogFormatter();
    }
}
