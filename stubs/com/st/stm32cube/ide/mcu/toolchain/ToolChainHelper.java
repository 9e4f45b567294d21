// Stand-in for the product's toolchain plug-in (not part of this project): the toolchain of each build
// configuration and the default toolchain, as the host sets them.
package com.st.stm32cube.ide.mcu.toolchain;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class ToolChainHelper {
	public static final Map<IConfiguration, String> TOOLCHAINS = new HashMap<>();
	public static String defaultToolChain;

	public static class ToolChainInfo {
		private final String id;

		ToolChainInfo(String id) {
			this.id = id;
		}

		public String getFullQualifiedId() {
			return id;
		}
	}

	public static ToolChainInfo getToolChainInfo(IConfiguration config) {
		return new ToolChainInfo(TOOLCHAINS.get(config));
	}

	public static ToolChainInfo getDefaultToolChain() {
		return new ToolChainInfo(defaultToolChain);
	}
}
