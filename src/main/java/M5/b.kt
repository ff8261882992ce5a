package M5

interface a_2

interface b
