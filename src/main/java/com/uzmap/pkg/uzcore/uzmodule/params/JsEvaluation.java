/*
 * A script plus an optional target window name and frame name, used by evaluateJavascript.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

public class JsEvaluation {

    public String winName;
    public String frameName;
    public String script;
}
