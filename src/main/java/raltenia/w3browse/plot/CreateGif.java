package raltenia.w3browse.plot;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.io.IOException;

import ptolemy.plot.Plot;

public class CreateGif extends Frame {
	public Plot myplot;

	// constructeur
	public CreateGif(Plot myplot) {
		setSize(100, 100);
		this.myplot = myplot;
	}

	// méthode de création de l'image
	public void makeGif(String fichier) throws IOException,
			AWTException {
		Panel newpanel = new Panel();
		newpanel.setSize(500, 300);
		add(newpanel);
		addNotify();
		Graphics g = newpanel.createImage(615, 400).getGraphics();
		myplot.paint(g);
	}
}
