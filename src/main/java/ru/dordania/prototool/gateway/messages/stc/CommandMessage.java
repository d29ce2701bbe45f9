/*
 * Pairs a decoded command with its CommandType, letting holders of AbstractSTCMessage's command
 * list check the type without inspecting the command object.
 */
package ru.dordania.prototool.gateway.messages.stc;

public class CommandMessage {

    private final CommandType commandType;
    private final AbstractCommand command;

    public CommandMessage(CommandType commandType, AbstractCommand command) {
        this.commandType = commandType;
        this.command = command;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public AbstractCommand getCommand() {
        return command;
    }

}
