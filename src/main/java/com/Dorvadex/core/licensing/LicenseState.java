package com.Dorvadex.core.licensing;

enum LicenseState {
	
	/* values, persisted by name in preferences */
	
	N,
	S,
	E,
	LNV,
	LNF,
	FNF,
	BH;
}
