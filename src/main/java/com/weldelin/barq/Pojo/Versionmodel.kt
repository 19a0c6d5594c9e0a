/*
 * Version check reply holding a status flag and a version string.
 */
package com.weldelin.barq.Pojo

class Versionmodel(val status: Boolean?, val version: String?)
