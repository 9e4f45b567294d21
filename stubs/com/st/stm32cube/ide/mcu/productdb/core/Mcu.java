// Stand-in for the product's product database (not part of this project): a microcontroller and its cores.
package com.st.stm32cube.ide.mcu.productdb.core;

import java.util.List;

public class Mcu {
	private final String name;
	private final List<String> cpus;

	public Mcu(String name, List<String> cpus) {
		this.name = name;
		this.cpus = cpus;
	}

	public String getName() {
		return name;
	}

	public List<String> getCpus() {
		return cpus;
	}
}
