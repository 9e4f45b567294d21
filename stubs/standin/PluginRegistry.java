// Stand-in for the host's extension registry: reads a plug-in's plugin.xml and registers what it declares
// (launch configuration types, dynamic variables, launch shortcuts, JTAG devices), creating the classes it names.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.ui.ILaunchShortcut2;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PluginRegistry {
	public static final Map<String, ILaunchShortcut2> SHORTCUTS = new HashMap<>();
	private static final Set<String> LOADED = new HashSet<>();

	/** Loads the plugin.xml found at that class path resource, once. */
	public static synchronized void load(String resource) throws Exception {
		if (!LOADED.add(resource)) {
			return;
		}
		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(PluginRegistry.class.getResourceAsStream(resource)).getElementsByTagName("extension"); //$NON-NLS-1$
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			for (Node n = extension.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					register(extension.getAttribute("point"), (Element) n); //$NON-NLS-1$
				}
			}
		}
	}

	private static void register(String point, Element e) throws Exception {
		switch (point) {
		case "org.eclipse.debug.core.launchConfigurationTypes": //$NON-NLS-1$
			DebugPlugin.getDefault().getLaunchManager().addLaunchConfigurationType(e.getAttribute("id"), //$NON-NLS-1$
					create(e.getAttribute("delegate"))); //$NON-NLS-1$
			break;
		case "org.eclipse.core.variables.dynamicVariables": //$NON-NLS-1$
			VariablesPlugin.getDefault().getStringVariableManager().addDynamicVariable(e.getAttribute("name"), //$NON-NLS-1$
					create(e.getAttribute("resolver"))); //$NON-NLS-1$
			break;
		case "org.eclipse.debug.ui.launchShortcuts": //$NON-NLS-1$
			SHORTCUTS.put(e.getAttribute("id"), create(e.getAttribute("class"))); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case "org.eclipse.cdt.debug.gdbjtag.core.JTagDevice": //$NON-NLS-1$
			GDBJtagDeviceContributionFactory.getInstance().addContribution(
					new GDBJtagDeviceContribution(e.getAttribute("name"), create(e.getAttribute("class")))); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		default:
			throw new IllegalArgumentException("Unknown extension point " + point); //$NON-NLS-1$
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T create(String className) throws Exception {
		return (T) Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
