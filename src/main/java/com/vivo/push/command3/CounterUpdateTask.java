/*
 * Copies the offset and limit carried by a range command into the shared settings store as two
 * integers under separate decoded keys, overwriting any earlier values.
 */
package com.vivo.push.command3;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command2.RangeCommand;
import com.vivo.push.util.SettingsStore;

public final class CounterUpdateTask extends BaseMessageHandler {
    public CounterUpdateTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        RangeCommand rangeCommand = (RangeCommand) pushCommand;
        int offset = rangeCommand.getOffset();
        int limit = rangeCommand.getLimit();
        SettingsStore.getInstance().putInt(StringDecoder.decodeString("").intern(), offset);
        SettingsStore.getInstance().putInt(StringDecoder.decodeString("").intern(), limit);
    }
}
