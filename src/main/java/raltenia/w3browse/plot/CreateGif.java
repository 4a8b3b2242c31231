package raltenia.w3browse.plot;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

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
		Image image = newpanel.createImage(615, 400);
		Graphics g = image.getGraphics();
		myplot.paint(g);
		g.dispose();
		dispose();
		// a plot from the options panel has no file name: it is drawn only
		if (fichier != null)
			ImageIO.write((BufferedImage) image, "gif", new File(fichier));
	}
}
