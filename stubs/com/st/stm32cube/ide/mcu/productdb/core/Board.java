// Stand-in for the product's product database (not part of this project): a board; a generic board stands for
// a bare microcontroller.
package com.st.stm32cube.ide.mcu.productdb.core;

public class Board {
	private final String name;
	private final boolean generic;

	public Board(String name, boolean generic) {
		this.name = name;
		this.generic = generic;
	}

	public String getName() {
		return name;
	}

	public boolean isGeneric() {
		return generic;
	}
}
