/*
 * Lays out a container by stretching every child over the whole area inside the container's
 * insets, and sizes the container from its largest child. layoutContainer shrinks the container
 * size by the insets and gives that size to each child. The two size methods take the per-axis
 * maximum of the children's sizes and grow it by the insets.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class FillLayout
       implements LayoutManager
{
   public FillLayout()
   {
      super();
   }

   /**
    * Children are read from the container at layout time, so nothing is recorded here.
    */
   public void addLayoutComponent( String name, Component comp )
   {
   }

   /**
    * With a 200x100 parent and insets of 10 on each side, each child goes to 10,10 with size
    * 180x80, and several children overlap exactly; insets larger than the size give a negative
    * width or height.
    */
   public void layoutContainer( Container parent )
   {
      Dimension parentDim = parent.getSize();
      subtractInsetsFromDimension( parent.getInsets(), parentDim );     

      for( int i = 0, end = parent.getComponentCount(); i < end; i++ )
      {
         Component c  =  parent.getComponent( i );

         c.setLocation( parent.getInsets().left, parent.getInsets().top );
         c.setSize( parentDim );
      }
   }

   /**
    * Width and height are maxima taken separately, so children of 50x10 and 20x40 give 50x40
    * before the insets are added.
    */
   public Dimension preferredLayoutSize( Container parent )
   {
      Dimension dim = new Dimension( 0, 0 );

      for( int i = 0, end = parent.getComponentCount(); i < end; i++ )
      {
         Dimension d = parent.getComponent(i).getPreferredSize();
         if( d.width  > dim.width  ) dim.width  = d.width ;
         if( d.height > dim.height ) dim.height = d.height;
      }

      addInsetsToDimension( parent.getInsets(), dim );

      return( dim );
   }

   public Dimension minimumLayoutSize( Container parent )
   {
      Dimension dim = new Dimension( 0, 0 );

      for( int i = 0, end = parent.getComponentCount(); i < end; i++ )
      {
         Dimension d = parent.getComponent(i).getMinimumSize();
         if( d.width  > dim.width  ) dim.width  = d.width ;
         if( d.height > dim.height ) dim.height = d.height;
      }

      addInsetsToDimension( parent.getInsets(), dim );

      return( dim );
   }

   private void addInsetsToDimension( Insets insets, Dimension dim )
   {
      dim.width  +=            insets.left   ;
       dim.width +=            insets.right  ;
      dim.height +=            insets.top    ;
      dim.height +=            insets.bottom ;
   }

   private void subtractInsetsFromDimension( Insets insets, Dimension dim )
   {
      dim.width  -=            insets.left   ;
       dim.width -=            insets.right  ;
      dim.height -=            insets.top    ;
      dim.height -=            insets.bottom ;
   }

   public void removeLayoutComponent( Component comp )
   {
   }
}
