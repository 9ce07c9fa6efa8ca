// Stand-in for the maker's com.macrofocus.license library: a small working replacement written from this project's callers.
package com.macrofocus.license

/** The type that TreeMapView.setLicenseModel names. It holds no key, and nothing here checks or grants a licence. */
interface LicenseModel
