/*
 * Defines the three load states shared by the paged lists, their footers and the screens.
 */
package com.weldelin.barq.Pagination

enum class State { DONE, LOADING, ERROR }
