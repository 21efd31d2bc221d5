package com.vivo.push.util;

import com.vivo.push.PushClient2;
import com.vivo.push.command2.BaseCommand;

/** Checks a tag request before it goes out: 0 when its package is known, else 1002. */
public final class CommandValidator {
    private CommandValidator() {
    }

    public static int validate(BaseCommand command) {
        return command.resolveType(PushClient2.getInstance().getContext()) == -1 ? 1002 : 0;
    }
}
