// Stand-in for the map viewer's own RIS_View.CTableView: a JTable with multi-line cells, numeric
// sorting, clipboard text and column set-up.
package RIS_View;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class CTableView extends JTable
{
    private final TableCellRenderer PlainRenderer = getDefaultRenderer(Object.class);

    public CTableView(int Rows, int Columns)
    {
        super(Rows, Columns);
    }

    /** With On, cells show the line breaks of their text and rows grow to fit them. */
    public void SetMultiLineView(boolean On)
    {
        setDefaultRenderer(Object.class, On ? new CMultiLineRenderer() : PlainRenderer);
    }

    /** The rows in view order, cells separated by tabs, with the header line first if WithHeader. */
    public String GetClipText(boolean WithHeader)
    {
        StringBuilder Text = new StringBuilder();
        int Columns = getColumnCount();
        if (WithHeader)
            for (int Col = 0; Col < Columns; Col++)
                Text.append(getColumnModel().getColumn(Col).getHeaderValue()).append(Col < Columns - 1 ? "\t" : "\n");
        for (int Row = 0; Row < getRowCount(); Row++)
            for (int Col = 0; Col < Columns; Col++)
            {
                Object Value = getValueAt(Row, Col);
                Text.append(Value == null ? "" : Value).append(Col < Columns - 1 ? "\t" : "\n");
            }
        return Text.toString();
    }

    /** Sorts the rows by Column; numbers compare as numbers, anything else as text. */
    public void SetSortedColumn(int Column, SortOrder Order)
    {
        Comparator<Object> ByValue = (A, B) -> (A instanceof Number && B instanceof Number)
            ? Double.compare(((Number) A).doubleValue(), ((Number) B).doubleValue())
            : A.toString().compareTo(B.toString());
        TableRowSorter<TableModel> Sorter = new TableRowSorter<TableModel>(getModel());
        for (int Col = 0; Col < getModel().getColumnCount(); Col++) Sorter.setComparator(Col, ByValue);
        setRowSorter(Sorter);
        Sorter.setSortKeys(List.of(new RowSorter.SortKey(Column, Order)));
    }

    /**
     * The width that the columns have inside the border of the enclosing scroll pane, less its
     * vertical scroll bar when Rows rows are higher than the pane.
     */
    public int GetMaxViewWidth(int Rows)
    {
        JScrollPane Pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (Pane == null) return getWidth();
        Dimension Size = Pane.getPreferredSize();
        Insets Border = Pane.getInsets();
        int Width = Size.width - Border.left - Border.right;
        if (Rows * getRowHeight() > Size.height - Border.top - Border.bottom - getTableHeader().getPreferredSize().height)
            Width -= Pane.getVerticalScrollBar().getPreferredSize().width;
        return Width;
    }

    public void SetColumnInfo(int Column, String Title, int Width)
    {
        TableColumn Col = getColumnModel().getColumn(Column);
        Col.setHeaderValue(Title);
        Col.setPreferredWidth(Width);
    }

    private static class CMultiLineRenderer extends JTextArea implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable Table, Object Value, boolean Selected,
                                                       boolean Focus, int Row, int Column)
        {
            setText(Value == null ? "" : Value.toString());
            setFont(Table.getFont());
            setForeground(Selected ? Table.getSelectionForeground() : Table.getForeground());
            setBackground(Selected ? Table.getSelectionBackground() : Table.getBackground());
            int Height = getPreferredSize().height;
            if (Table.getRowHeight(Row) < Height) Table.setRowHeight(Row, Height);
            return this;
        }
    }
}
