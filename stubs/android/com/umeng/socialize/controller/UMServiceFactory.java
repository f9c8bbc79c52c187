// Stand-in for the umeng socialize SDK (QQ / WeChat / Sina sign-in, not served by any registry), written for
// this app: one sign-in service per name.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String name) {
        UMSocialService service = services.get(name);
        if (service == null) {
            service = new UMSocialService();
            services.put(name, service);
        }
        return service;
    }
}
