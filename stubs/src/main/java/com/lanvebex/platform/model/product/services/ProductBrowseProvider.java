// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.product.services;

import com.lanvebex.platform.model.product.itf.IPrdXCADNavigationServices;
import com.lanvebex.platform.model.product.itf.IPrdXCADOpenServices;

public class ProductBrowseProvider {

	public static IPrdXCADNavigationServices getPrdXCADNavigationServices() {
		return new PrdXCADServices();
	}

	public static IPrdXCADOpenServices getPrdXCADOpenServices() {
		return new PrdXCADServices();
	}
}
