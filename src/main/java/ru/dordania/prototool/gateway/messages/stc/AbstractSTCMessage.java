/*
 * Base for server replies that carry a status code, an error message and the commands decoded from
 * them. Each incoming ProtoCommand is matched to a CommandType by name, and that type's handler
 * turns the body into a command object.
 */
package ru.dordania.prototool.gateway.messages.stc;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import ru.dordania.prototool.gateway.messages.AbstractMessage;
import ru.dordania.tactics.baseproto.Packet;

public abstract class AbstractSTCMessage extends AbstractMessage {

    private final int statusCode;
    private final String errorMessage;

    /**
     * getCommands returns this list itself, so changes made by callers show up in the message.
     */
    private final List<CommandMessage> commands = Lists.newArrayList();

    public AbstractSTCMessage(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public AbstractSTCMessage(StatusCode statusCode, String errorMessage) {
        this(statusCode.getCode(), errorMessage);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * An unknown type name makes valueOf throw IllegalArgumentException before anything is added.
     * In addAllCommands, commands earlier in the collection stay added.
     */
    public void addCommand(Packet.ProtoCommand command) {
        CommandType commandType = CommandType.valueOf(command.getType().name());
        commands.add(new CommandMessage(commandType, commandType.fromProto(command.getBody())));
    }

    public void addAllCommands(Collection<Packet.ProtoCommand> commands) {
        for (Packet.ProtoCommand command : commands) {
            addCommand(command);
        }
    }

    public List<CommandMessage> getCommands() {
        return commands;
    }
}
