/*
 * Runs the first-start wizard inside the main window's layered panel. Step one is an introduction
 * with a Next button, and step two lets the user set the data directory: it can be prefilled with
 * the detected default, chosen with a folder browser, or found with an auto-detect button. The
 * constructor builds every component and then replaces the bracketed placeholder texts with
 * translated strings. showStep switches which of the two panels is visible and in front. finish
 * saves the path from the text field, starts the application, removes both wizard panels and shows
 * the navigation panel again. Each method passes its exceptions to ExceptionHandler instead of
 * throwing them.
 */
package com.lorrodex.eso.client.wizard;

import com.lorrodex.eso.client.ClientGUI;
import com.lorrodex.eso.client.components.JGradientButton;
import com.lorrodex.eso.client.gui.GUIHelper;
import com.lorrodex.eso.client.gui.ResourceHelper;
import com.lorrodex.eso.client.language.LanguageHandler;
import com.lorrodex.eso.client.utils.ExceptionHandler;
import com.lorrodex.eso.client.utils.Function;
import com.lorrodex.eso.client.utils.Settings;
import com.lorrodex.eso.client.vars.Colors;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Handles the first start wizard in order to set up the prerequisite data path
 */

public class Wizard {

	/**
	 * Lets the anonymous MouseAdapter listeners reach the wizard's members, because inside those
	 * classes `this` means the listener itself.
	 */
	protected final Wizard self = this;

	protected final ClientGUI mainGUI;
	protected final Settings settings;
	protected final LanguageHandler lang;

	/**
	 * Both panels fill the same 860x600 area at the origin, so only one of them should be visible
	 * at a time.
	 */
	protected JPanel wizardPanel1, wizardPanel2;
	protected JLabel wizardPanel1TitleLabel, wizardPanel1TextLabel, wizardPanel2TitleLabel, wizardPanel2TextLabel, wizardPanel2ErrorLabel;
	protected JGradientButton wizardPanel1NextButton, wizardPanel2FinishButton, wizardPanel2BackButton;
	protected JLabel wizardPanel2ESOTitleLabel, wizardPanel2ESODataPathLabel, wizardPanel2ESODataPathDescLabel;
	protected JTextField wizardPanel2ESODataPathTextfield;
	protected JGradientButton wizardPanel2ESODataPathButton, wizardPanel2DetectPathsButton;

	/**
	 * initComponents has to run before setLanguage, because setLanguage calls setText on every
	 * label and button that initComponents creates.
	 */
	public Wizard(ClientGUI mainGUI) {

		this.mainGUI = mainGUI;
		settings = this.mainGUI.getSettings();
		lang = this.mainGUI.getLanguageHandler();

		initComponents();
		setLanguage();
	}

	@SuppressWarnings("serial")
	protected void initComponents() {
		try {

			wizardPanel1 = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
			wizardPanel2 = GUIHelper.getPanel(Colors.PANEL_COLOR, null, 0, 0, 860, 600);
			// Step two starts hidden, so the wizard opens on step one.
			wizardPanel2.setVisible(false);

			// The bracketed keys are only placeholder texts, and setLanguage later replaces them
			// with translated strings.
			wizardPanel1TitleLabel = GUIHelper.getTitleLabel("[wizard_step1_title]", 7, 7, 840, 28);

			wizardPanel1TextLabel = GUIHelper.getLabel("[wizard_step1_text]", Font.PLAIN, 14, Colors.TEXT_COLOR_REGULAR);
			wizardPanel1TextLabel.setBounds(7, 80, 840, 200);
			wizardPanel1TextLabel.setVerticalAlignment(SwingConstants.TOP);

			wizardPanel1NextButton = GUIHelper.getGradientButton("[global_next]");
			wizardPanel1NextButton.setBounds(690, 520, 140, 32);
			wizardPanel1NextButton.setHorizontalTextPosition(SwingConstants.LEFT);
			// Handles only mouse releases, so the button does not react to keyboard activation.
			wizardPanel1NextButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent evt) {
					self.showStep(2);
				}
			});
			ResourceHelper.setComponentIcon(wizardPanel1NextButton, "chevron-right.png", 17, 17);

			wizardPanel2TitleLabel = GUIHelper.getTitleLabel("[wizard_step2_title]", 7, 7, 840, 28);

			wizardPanel2TextLabel = GUIHelper.getLabel("[wizard_step2_title]", Font.PLAIN, 14, Colors.TEXT_COLOR_REGULAR);
			wizardPanel2TextLabel.setBounds(7, 42, 840, 24);
			wizardPanel2TextLabel.setVerticalAlignment(SwingConstants.TOP);

			wizardPanel2ErrorLabel = GUIHelper.getLabel("[detect_path_text_fail_wizard]", Font.PLAIN, 14, Colors.BLACK_TEXT_COLOR);
			wizardPanel2ErrorLabel.setBackground(Colors.NOTIFICATION_PANEL_COLOR);
			wizardPanel2ErrorLabel.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.BORDER_COLOR), new EmptyBorder(2, 4, 2, 4)));
			// Sits just below the detect button, which spans y 200 to 229. It stays hidden until
			// auto-detection leaves the data path empty.
			wizardPanel2ErrorLabel.setBounds(7, 245, 840, 36);
			wizardPanel2ErrorLabel.setVerticalAlignment(SwingConstants.CENTER);
			wizardPanel2ErrorLabel.setOpaque(true);
			wizardPanel2ErrorLabel.setVisible(false);
			ResourceHelper.setComponentIcon(wizardPanel2ErrorLabel, "exclamation-triangle.png", 17, 17);

			wizardPanel2BackButton = GUIHelper.getGradientButton("[global_next]");
			wizardPanel2BackButton.setBounds(520, 520, 140, 32);
			wizardPanel2BackButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			wizardPanel2BackButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent evt) {
					self.showStep(1);
				}
			});
			ResourceHelper.setComponentIcon(wizardPanel2BackButton, "chevron-left.png", 17, 17);

			wizardPanel2FinishButton = GUIHelper.getGradientButton("[global_finish]");
			wizardPanel2FinishButton.setBounds(690, 520, 140, 32);
			wizardPanel2FinishButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			wizardPanel2FinishButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent evt) {
					self.finish();
				}
			});
			ResourceHelper.setComponentIcon(wizardPanel2FinishButton, "check.png", 17, 17);

			wizardPanel2ESOTitleLabel = GUIHelper.getTitleLabel("[settings_eso_paths]", 7, 76, 728, 28);

			wizardPanel2ESODataPathLabel = GUIHelper.getLabel("[settings_data_dir]", Font.PLAIN, 13);
			wizardPanel2ESODataPathLabel.setBounds(12, 108, 728, 18);

			wizardPanel2ESODataPathTextfield = GUIHelper.getTextField();
			wizardPanel2ESODataPathTextfield.setBounds(12, 130, 540, 29);

			// An empty result means no default directory was found. In that case the text field
			// stays blank and the main GUI's data path is not changed.
			String esoDataDir = Function.getESODataDir();
			if (!esoDataDir.isEmpty()) {
				wizardPanel2ESODataPathTextfield.setText(esoDataDir);
				self.mainGUI.setDataPath(esoDataDir, true);
			}

			wizardPanel2ESODataPathButton = GUIHelper.getGradientButton("[global_browse]");
			wizardPanel2ESODataPathButton.setBounds(556, 130, 180, 29);
			wizardPanel2ESODataPathButton.setHorizontalAlignment(SwingConstants.LEFT);
			wizardPanel2ESODataPathButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent evt) {
					// A null result, for example when the dialog is cancelled, leaves the text
					// field and the stored data path unchanged.
					String newPath = Function.openFileChooser(self.mainGUI, JFileChooser.DIRECTORIES_ONLY, self.lang.getTex("global_choose_directory"), "");
					if (newPath != null) {
						self.wizardPanel2ESODataPathTextfield.setText(newPath);
						self.mainGUI.setDataPath(newPath, true);
					}
				}
			});
			ResourceHelper.setComponentIcon(wizardPanel2ESODataPathButton, "folder-open.png", 17, 17);

			wizardPanel2ESODataPathDescLabel = GUIHelper.getLabel("[settings_data_dir_default]", Font.PLAIN, 12, Colors.INACTIVE_TEXT_COLOR);
			wizardPanel2ESODataPathDescLabel.setBounds(15, 158, 728, 18);

			wizardPanel2DetectPathsButton = GUIHelper.getGradientButton("[settings_detect_paths]");
			wizardPanel2DetectPathsButton.setBounds(15, 200, 260, 29);
			wizardPanel2DetectPathsButton.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent evt) {
					// After detection, the path is read back from the ESODataDir setting. The text
					// field is always overwritten with that value, even when it is empty, and the
					// error label shows only in that empty case.
					self.mainGUI.detectDataPath(false);
					String path = self.settings.getValue("ESODataDir");
					self.wizardPanel2ErrorLabel.setVisible(path.isEmpty());
					self.wizardPanel2ESODataPathTextfield.setText(path);
				}
			});
			ResourceHelper.setComponentIcon(wizardPanel2DetectPathsButton, "folder-open.png", 17, 17);

			// The navigation panel and the loading panel are hidden while the wizard fills the
			// window. finish shows only the navigation panel again.
			mainGUI.navPanel.setVisible(false);
			mainGUI.internetLoadingPanel.setVisible(false);

			mainGUI.mainLayeredPanel.add(wizardPanel1);
			mainGUI.mainLayeredPanel.add(wizardPanel2);

			wizardPanel1.add(wizardPanel1TitleLabel);
			wizardPanel1.add(wizardPanel1TextLabel);
			wizardPanel1.add(wizardPanel1NextButton);

			wizardPanel2.add(wizardPanel2TitleLabel);
			wizardPanel2.add(wizardPanel2TextLabel);
			wizardPanel2.add(wizardPanel2ErrorLabel);
			wizardPanel2.add(wizardPanel2BackButton);
			wizardPanel2.add(wizardPanel2FinishButton);
			wizardPanel2.add(wizardPanel2ESOTitleLabel);
			wizardPanel2.add(wizardPanel2ESODataPathLabel);
			wizardPanel2.add(wizardPanel2ESODataPathTextfield);
			wizardPanel2.add(wizardPanel2ESODataPathButton);
			wizardPanel2.add(wizardPanel2ESODataPathDescLabel);
			wizardPanel2.add(wizardPanel2DetectPathsButton);

			// Puts the step-one panel above the other layers of the main panel when the wizard
			// first appears.
			mainGUI.mainLayeredPanel.moveToFront(wizardPanel1);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Sets the real text on every component that initComponents created with a bracketed
	 * placeholder key.
	 */
	protected void setLanguage() {
		try {

			wizardPanel1TitleLabel.setText(lang.getTex("wizard_step1_title"));
			wizardPanel1TextLabel.setText(lang.getTex("wizard_step1_text"));
			wizardPanel2TitleLabel.setText(lang.getTex("wizard_step2_title"));
			wizardPanel2TextLabel.setText(lang.getTex("wizard_step2_text"));
			wizardPanel2ErrorLabel.setText(lang.getTex("detect_path_text_fail_wizard"));
			wizardPanel1NextButton.setText(lang.getTex("global_next"));
			wizardPanel2FinishButton.setText(lang.getTex("global_finish"));
			wizardPanel2BackButton.setText(lang.getTex("global_back"));
			wizardPanel2ESOTitleLabel.setText(lang.getTex("settings_eso_paths"));
			wizardPanel2ESODataPathLabel.setText(lang.getTex("settings_data_dir"));
			wizardPanel2ESODataPathButton.setText(lang.getTex("global_browse"));
			wizardPanel2DetectPathsButton.setText(lang.getTex("settings_detect_paths"));

			// Chooses the default-location hint for the operating system. For any name other than
			// windows, mac or linux the hint label is left empty.
			String osName = Function.getShortOSName();
			String wizardDataPathText;
			switch (osName) {
				case "windows":
					wizardDataPathText = lang.getTex("settings_data_dir_default_windows");
					break;
				case "mac":
					wizardDataPathText = lang.getTex("settings_data_dir_default_mac");
					break;
				case "linux":
					wizardDataPathText = lang.getTex("settings_data_dir_default_linux");
					break;
				default:
					wizardDataPathText = "";
					break;
			}
			wizardPanel2ESODataPathDescLabel.setText(wizardDataPathText);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Only step values 1 and 2 have any effect. Any other number leaves both panels exactly as
	 * they are.
	 */
	protected void showStep(int step) {
		try {
			if(step == 1) {
				wizardPanel1.setVisible(true);
				wizardPanel2.setVisible(false);
				mainGUI.mainLayeredPanel.moveToFront(wizardPanel1);
			} else if(step == 2) {
				wizardPanel1.setVisible(false);
				wizardPanel2.setVisible(true);
				mainGUI.mainLayeredPanel.moveToFront(wizardPanel2);
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	protected void finish() {
		try {
			// The text field is taken as the final value, so a path typed by hand is saved here,
			// even an empty one. It replaces any path set earlier by browsing or by the prefill.
			self.mainGUI.setDataPath(wizardPanel2ESODataPathTextfield.getText(), true);
			// The path is stored before the language is applied and the application is
			// initialised.
			mainGUI.setLanguage(true);
			mainGUI.initApp(false);

			// Both panels are removed from the layered panel, not just hidden, so the wizard
			// leaves the window once it finishes.
			mainGUI.mainLayeredPanel.remove(wizardPanel1);
			mainGUI.mainLayeredPanel.remove(wizardPanel2);

			mainGUI.navPanel.setVisible(true);
			mainGUI.mainLayeredPanel.moveToFront(mainGUI.navPanel);
			// Selects the navigation element whose name matches the account label's component
			// name.
			mainGUI.getNavigationController().setActiveElement(mainGUI.navAccountLabel.getName());
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}
}
