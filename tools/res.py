#!/usr/bin/env python3
"""Resource step of the build (run by Maven from the project root): python3 tools/res.py BUILD_DIR

Unpacks the AARs listed in BUILD_DIR/aars.txt (classes onto BUILD_DIR/classes, res for aapt), packages
src/main/res + stubs/res + the AARs' res with Debian's aapt, pinning every resource to its id in the
hand-written R.java (0x2c), renumbers the package 0x7f -> 0x2c, writes the R classes of the library
packages and Robolectric's test_config.properties. Fails when a resource of src/main/res misses its id.
"""
import os, re, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP = 'com.jd.lib.brandshangou'
R_JAVA = 'src/main/java/com/jd/lib/brandshangou/R.java'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PKG = 0x2c
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': 'styleable'}


def read_r_java():
    """{type: {name: id}} of the hand-written R (styleable left out)."""
    ids, typ = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            typ = m.group(1)
        m = re.search(r'static final int (\w+) = (\w+);', line)
        if m and typ != 'styleable':
            ids.setdefault(typ, {})[m.group(1)] = int(m.group(2), 0)
    return ids


def defined(res):
    """(type, name) pairs a res folder defines, styleables and their attrs included."""
    out = set()
    for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        typ = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, d))):
            path = os.path.join(res, d, f)
            if typ != 'values':
                out.add((typ, f.split('.')[0]))
                continue
            for e in ET.parse(path).getroot():
                name = e.get('name')
                if not isinstance(e.tag, str) or not name or name.startswith('android:'):
                    continue
                t = e.get('type') if e.tag == 'item' else VALUE_TAGS.get(e.tag, e.tag)
                out.add((t, name))
                if t == 'styleable':
                    out.update(('attr', a.get('name')) for a in e.iter('attr') if not a.get('name').startswith('android:'))
    return out


def unpack_aars(build):
    aars = [p for p in open(os.path.join(build, 'aars.txt')).read().strip().split(os.pathsep) if p]
    out = []
    for aar in aars:
        dest = os.path.join(build, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            libs = os.path.join(dest, 'libs')
            jars = ['classes.jar'] + ['libs/' + j for j in os.listdir(libs)] if os.path.isdir(libs) else ['classes.jar']
            for jar in jars:
                if os.path.exists(os.path.join(dest, jar)):
                    with zipfile.ZipFile(os.path.join(dest, jar)) as z:
                        z.extractall(os.path.join(build, 'classes'))
            for root, _, files in os.walk(os.path.join(dest, 'res')):
                for f in files:
                    if os.path.basename(root).startswith('values'):  # aapt2's <id name=".."/> -> aapt's form
                        p = os.path.join(root, f)
                        s = open(p, encoding='utf-8').read()
                        open(p, 'w', encoding='utf-8').write(re.sub(r'<id name=', '<item type="id" name=', s))
        out.append(dest)
    return out


def write_public(build, rids, names, swap):
    """Pins each R.java resource that some -S folder defines; declares every R.id name."""
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    lines += ['  <item type="id" name="%s"/>' % n for n in rids.get('id', {})]
    for typ, entries in rids.items():
        for name, rid in entries.items():
            if typ == 'id' or (typ, name) in names:
                lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, renumber(rid, swap, 0x7f)))
    os.makedirs(os.path.join(build, 'res-public', 'values'), exist_ok=True)
    open(os.path.join(build, 'res-public', 'values', 'public.xml'), 'w').write('\n'.join(lines + ['</resources>', '']))


def renumber(rid, swap, pkg=PKG):
    t = (rid >> 16) & 0xff
    return (pkg << 24) | (swap.get(t, t) << 16) | (rid & 0xffff)


def fix_value(buf, off, swap):
    """Renumbers a Res_value at off (size, res0, dataType, data) if it points into our package."""
    if buf[off + 3] in (1, 2, 7, 8):
        data = struct.unpack_from('<I', buf, off + 4)[0]
        if data >> 24 == 0x7f:
            struct.pack_into('<I', buf, off + 4, renumber(data, swap))


def fix_ref(buf, off, swap):
    data = struct.unpack_from('<I', buf, off)[0]
    if data >> 24 == 0x7f:
        struct.pack_into('<I', buf, off, renumber(data, swap))


def fix_xml(buf, swap):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        typ, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if typ == 0x0180:
            for off in range(pos + hsize, pos + size, 4):
                fix_ref(buf, off, swap)
        elif typ == 0x0102:
            ext = pos + hsize
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + i * asize + 12, swap)
        elif typ == 0x0104:
            fix_value(buf, pos + hsize + 4, swap)
        pos += size


def fix_arsc(buf, swap, pkg_name):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        typ, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if typ == 0x0200:
            end = pos + size
            struct.pack_into('<I', buf, pos + 8, PKG)
            ts = pos + struct.unpack_from('<I', buf, pos + 8 + 4 + 256)[0]
            ts_h = struct.unpack_from('<H', buf, ts + 2)[0]
            count = struct.unpack_from('<I', buf, ts + 8)[0]
            offs = struct.unpack_from('<%dI' % count, buf, ts + ts_h)
            new = list(offs)
            for t in range(1, count + 1):
                new[swap.get(t, t) - 1] = offs[t - 1]
            struct.pack_into('<%dI' % count, buf, ts + ts_h, *new)
            c = pos + hsize
            while c < end:
                ctyp, chs, csize = struct.unpack_from('<HHI', buf, c)
                if ctyp in (0x0201, 0x0202):
                    buf[c + 8] = swap.get(buf[c + 8], buf[c + 8])
                if ctyp == 0x0201:
                    n, estart = struct.unpack_from('<II', buf, c + 12)
                    for o in struct.unpack_from('<%dI' % n, buf, c + chs):
                        if o == 0xFFFFFFFF:
                            continue
                        e = c + estart + o
                        esize, flags = struct.unpack_from('<HH', buf, e)
                        if flags & 1:
                            fix_ref(buf, e + 8, swap)
                            for i in range(struct.unpack_from('<I', buf, e + 12)[0]):
                                fix_ref(buf, e + esize + i * 12, swap)
                                fix_value(buf, e + esize + i * 12 + 4, swap)
                        else:
                            fix_value(buf, e + esize, swap)
                c += csize
            lib = struct.pack('<HHII', 0x0203, 12, 12 + 260, 1) + struct.pack('<I', PKG) + pkg_name.encode('utf-16-le').ljust(256, b'\0')
            buf[end:end] = lib
            struct.pack_into('<I', buf, pos + 4, size + len(lib))
            struct.pack_into('<I', buf, 4, struct.unpack_from('<I', buf, 4)[0] + len(lib))
            size += len(lib)
        pos += size


def read_rtxt(path):
    """[(type, name, line-rest)] of an R.txt."""
    out = []
    for line in open(path):
        p = line.split(' ', 3)
        if len(p) == 4:
            out.append((p[1], p[2], p[0], p[3].strip()))
    return out


def write_r(gen, pkg, rows):
    body = {}
    for typ, name, jt, val in rows:
        body.setdefault(typ, []).append('    public static final %s %s = %s;' % (jt, name, val.replace('{', 'new int[] {') if jt == 'int[]' else val))
    src = ['package %s;' % pkg, '', 'public final class R {']
    for typ in sorted(body):
        src += ['  public static final class %s {' % typ] + body[typ] + ['  }']
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(src + ['}', '']))


def stamp_of(paths):
    items = []
    for p in paths:
        for root, _, files in os.walk(p) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for f in files:
                st = os.stat(os.path.join(root, f))
                items.append('%s %d %d' % (os.path.join(root, f), st.st_mtime_ns, st.st_size))
    return '\n'.join(sorted(items))


def main():
    build = os.path.abspath(sys.argv[1])
    aars = unpack_aars(build)
    apk = os.path.join(build, 'resources.apk')
    stamp_file = os.path.join(build, 'res.stamp')
    stamp = stamp_of(['src/main/res', 'stubs/res', 'src/main/AndroidManifest.xml', R_JAVA, __file__, os.path.join(build, 'aars.txt')])
    if os.path.exists(apk) and os.path.exists(stamp_file) and open(stamp_file).read() == stamp:
        return
    rids = read_r_java()
    attr_type = (next(iter(rids['attr'].values())) >> 16) & 0xff if rids.get('attr') else 1
    swap = {1: attr_type, attr_type: 1}  # aapt wants attr as type 1; R.java has it elsewhere
    res_dirs = ['src/main/res', 'stubs/res'] + [os.path.join(a, 'res') for a in aars if os.path.isdir(os.path.join(a, 'res'))]
    names = set().union(*(defined(d) for d in res_dirs))
    write_public(build, rids, names, swap)
    gen_aapt = os.path.join(build, 'aapt')
    os.makedirs(gen_aapt, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK,
           '-F', apk + '.tmp', '-J', gen_aapt, '--output-text-symbols', gen_aapt]
    for d in [os.path.join(build, 'res-public')] + [d for d in res_dirs if os.path.isdir(d)]:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    with zipfile.ZipFile(apk + '.tmp') as zin, zipfile.ZipFile(apk, 'w') as zout:
        for info in zin.infolist():
            buf = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                fix_arsc(buf, swap, APP)
            elif info.filename.endswith('.xml') and buf[:2] == b'\x03\x00':
                fix_xml(buf, swap)
            zout.writestr(info.filename, bytes(buf), zipfile.ZIP_STORED if info.filename == 'resources.arsc' else zipfile.ZIP_DEFLATED)
    os.remove(apk + '.tmp')

    def fix_rtxt_value(v):
        return re.sub(r'0x7f[0-9a-f]{6}', lambda m: '0x%08x' % renumber(int(m.group(0), 16), swap), v)
    table = {(t, n): (jt, fix_rtxt_value(v)) for t, n, jt, v in read_rtxt(os.path.join(gen_aapt, 'R.txt'))}
    errors = ['%s/%s is 0x%08x, R.java has 0x%08x' % (t, n, int(table[(t, n)][1], 16), rids[t][n])
              for t, n in sorted(defined('src/main/res')) if t in rids and n in rids[t] and int(table[(t, n)][1], 16) != rids[t][n]]
    if errors:
        sys.exit('resource ids differ from R.java:\n  ' + '\n  '.join(errors))

    gen = os.path.join(build, 'generated-sources', 'r')
    packages = {}
    for a in aars:
        if os.path.exists(os.path.join(a, 'R.txt')):
            pkg = ET.parse(os.path.join(a, 'AndroidManifest.xml')).getroot().get('package')
            packages.setdefault(pkg, set()).update((t, n) for t, n, _, _ in read_rtxt(os.path.join(a, 'R.txt')))
    common = defined('stubs/res')
    packages['com.jingdong.common'] = {(t, n) for t, n in table if (t, n) in common or
                                       (t == 'styleable' and any(n.startswith(s + '_') for c, s in common if c == t))}
    for pkg, keys in packages.items():
        write_r(gen, pkg, [(t, n) + table[(t, n)] for t, n in sorted(keys) if (t, n) in table])
    props = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    open(os.path.join(props, 'test_config.properties'), 'w').write(
        'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
        % (apk, os.path.abspath('src/main/AndroidManifest.xml'), APP))
    open(stamp_file, 'w').write(stamp)


if __name__ == '__main__':
    main()
