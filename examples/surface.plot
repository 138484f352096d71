# a surface z = x + y over a 3 by 3 grid
PLOT3D(GRID(0. .. 1., 0. .. 2., [[0., 1., 2.], [.5, 1.5, 2.5], [1., 2., 3.]]),
       TITLE("surface"), AXESSTYLE(BOX))
