package host

typealias ActivityHolder = G3.j_2
