/*
 * Gson target for the app-list reply: a status plus entries holding name, icon and link.
 */
package com.norvevel.fancyfbfastlite.ads;

import java.util.ArrayList;

public class ADModel {
    public String status;

    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String app_name;
        public String app_icon;
        public String app_link;
    }
}
