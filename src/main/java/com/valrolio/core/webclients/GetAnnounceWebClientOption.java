/*
 * Maps each request option to a parameter name and the boolean value GetAnnounceWebClient sends
 * for it. DontIncludeFeesInDescription sends "text_include_fees" as false.
 */
package com.valrolio.core.webclients;

public enum GetAnnounceWebClientOption {
    DontIncludeFeesInDescription("text_include_fees", false);

    private final String _option;
    private final boolean _enabled;
    public String getOption() { return _option; }
    public boolean isEnabled() { return _enabled; }

    GetAnnounceWebClientOption(String option, boolean enabled) {
        _option = option;
        _enabled = enabled;
    }
}
