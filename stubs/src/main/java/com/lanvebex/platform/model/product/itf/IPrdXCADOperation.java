// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.product.itf;

public interface IPrdXCADOperation {

	enum Kind {
		NOOPERATION,
		UPDATEATTRIBUTE
	}

	Kind getOperationKind();
}
