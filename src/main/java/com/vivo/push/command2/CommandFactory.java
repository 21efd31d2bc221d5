/*
 * Turns the int command id in an Intent's frame into a new command object, then lets that object
 * read its own fields from the same Intent. An unknown id gives null, and so does an Intent with
 * no id, which reads as -1. Callers must check for null.
 */
package com.vivo.push.command2;

import android.content.Intent;

import com.vivo.push.PushCommand;

/** Turns a delivered Intent into its command: the id in the frame picks the class, readFromIntent fills it. */
public final class CommandFactory {
    private CommandFactory() {
    }

    public static PushCommand fromIntent(Intent intent) {
        // A missing id extra reads as -1, which falls to the default branch.
        PushCommand command = create(intent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        if (command != null) {
            command.readFromIntent(intent);
        }
        return command;
    }

    private static PushCommand create(int id) {
        switch (id) {
            case 3:
                return new UnvarnishedMessageCommand();
            case 4:
                return new NotificationItemCommand();
            case 5:
                return new InsideNotificationCommand();
            case 9:
                return new ResetCommand();
            case 12:
                return new SettingsCommand();
            case 20:
                return new TimestampCommand();
            case 2016:
                return new RangeCommand();
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // The four list ids share one class, which is given the id itself so that the
                // value survives the round trip.
                return new ListCommand(id);
            default:
                return null;
        }
    }
}
