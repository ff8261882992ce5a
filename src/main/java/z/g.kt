package z

enum class g { IMMEDIATE, HIGH, NORMAL, LOW }
