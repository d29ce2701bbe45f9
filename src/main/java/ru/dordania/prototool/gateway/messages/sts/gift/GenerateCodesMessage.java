/*
 * Message carrying a list of string codes; the list passed to the constructor is stored and
 * returned as the same instance.
 */
package ru.dordania.prototool.gateway.messages.sts.gift;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class GenerateCodesMessage extends AbstractSTSMessage {
    private final List<String> codes;

    public GenerateCodesMessage(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() {
        return codes;
    }
}
