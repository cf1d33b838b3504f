"""Writes, for each unpacked AAR, <its package>.R with the symbols of its R.txt at the values aapt gave."""
import os, re, sys

rtxt, xdir, gen, app = sys.argv[1:5]
values = {}
for line in open(rtxt):
    kind, typ, name, val = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, val)

done = {app}
for name in sorted(os.listdir(xdir)):
    d = os.path.join(xdir, name)
    man, rt = os.path.join(d, 'AndroidManifest.xml'), os.path.join(d, 'R.txt')
    if not (os.path.isfile(man) and os.path.isfile(rt)):
        continue
    m = re.search(r'package="([\w.]+)"', open(man, encoding='utf-8').read())
    if not m or m.group(1) in done:
        continue
    pkg = m.group(1); done.add(pkg)
    types = {}
    for line in open(rt):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) < 4:
            continue
        typ, sym = parts[1], parts[2]
        if (typ, sym) in values:
            types.setdefault(typ, []).append((sym,) + values[(typ, sym)])
    out = os.path.join(gen, *pkg.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for typ, syms in sorted(types.items()):
            f.write('  public static final class %s {\n' % typ)
            for sym, kind, val in syms:
                if kind == 'int[]':
                    f.write('    public static final int[] %s = %s;\n' % (sym, val))
                else:
                    f.write('    public static final int %s = %s;\n' % (sym, val))
            f.write('  }\n')
        f.write('}\n')
