package T0

enum class d { DEFAULT, VERY_LOW, HIGHEST }
