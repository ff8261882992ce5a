// Stand-in for datatransport's event priority.
package com.google.android.datatransport

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
