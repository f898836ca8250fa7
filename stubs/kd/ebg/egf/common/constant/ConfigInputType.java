// Stand-in for the host platform: how a setting is entered.
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    CLICK_TEXT("click_text");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
