// Stand-in for the AT Internet (Xiti) tag SDK: the parameters of one hit; "sending" records a copy in ATTag.HITS.
package com.at;

import java.util.HashMap;

public class ATParams extends HashMap<String, String>
{
    public static enum clicType
    {
        action, navigation, exitPage, download
    }

    public void setPage(String page)
    {
        put("p", page);
    }

    public void xt_sendTag()
    {
        ATTag.HITS.add(new HashMap<String, String>(this));
    }

    public void xt_click(String level2, String name, clicType type)
    {
        HashMap<String, String> hit = new HashMap<String, String>(this);
        if (level2 != null)
        {
            hit.put("s2", level2);
        }
        hit.put("p", name);
        hit.put("clic", type.name());
        ATTag.HITS.add(hit);
    }
}
