#!/usr/bin/env python3
"""Packages the app's resources with Debian's aapt (called by the pom in generate-sources).

R.java is the app's own resource class and keeps its values: every resource present in
src/main/res is pinned to its R.java value by a generated public.xml, and every id of R.java
is declared in a generated ids.xml. The AARs' res/ go through the same run, so that their R
classes (generated into target/generated-r) exist; the generated app R is dropped.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target = sys.argv[1], sys.argv[2]
app_pkg = 'zb.s20151026132644538'
res = os.path.join(base, 'src/main/res')
merged = os.path.join(target, 'merged-res')
gen_r = os.path.join(target, 'generated-r')
framework = '/usr/share/android-framework-res/framework-res.apk'

# R.java: type -> name -> value
r_values = {}
cur = None
for line in open(os.path.join(base, 'src/main/java/zb/s20151026132644538/R.java'), encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cur = m.group(1)
        continue
    m = re.search(r'static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if m and cur and cur != 'styleable':
        r_values.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)

# resources present in res/: (type, name as written in res)
present = set()
value_types = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'bool': 'bool',
               'integer': 'integer', 'drawable': 'drawable', 'plurals': 'plurals'}
if os.path.isdir(res):
    for d in sorted(os.listdir(res)):
        rtype = d.split('-')[0]
        for f in sorted(glob.glob(os.path.join(res, d, '*'))):
            if rtype != 'values':
                present.add((rtype, os.path.basename(f).split('.')[0]))
                continue
            for el in ET.parse(f).getroot():
                tag = el.tag
                if tag == 'item':
                    tag = el.get('type')
                if tag == 'declare-styleable':
                    for a in el.findall('attr'):
                        if a.get('format') or len(a):
                            present.add(('attr', a.get('name')))
                    continue
                if tag in value_types and el.get('name'):
                    present.add((value_types[tag], el.get('name')))
                elif tag == 'id':
                    present.add(('id', el.get('name')))

shutil.rmtree(merged, ignore_errors=True)
if os.path.isdir(res):
    shutil.copytree(res, merged)
os.makedirs(os.path.join(merged, 'values'), exist_ok=True)
with open(os.path.join(merged, 'values', 'zz_ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(r_values.get('id', {})):
        if ('id', name) not in present:
            out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
with open(os.path.join(merged, 'values', 'zz_public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, name in sorted(present | {('id', n) for n in r_values.get('id', {})}):
        value = r_values.get(rtype, {}).get(name.replace('.', '_'))
        if value is not None:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, value))
    out.write('</resources>\n')

# the AARs: classes.jar onto the class paths, res/ into this run when they carry resources
classes = os.path.join(target, 'classes')
for f in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    aar = f[:-4]
    if not os.path.isdir(aar):
        with zipfile.ZipFile(f) as z:
            z.extractall(aar)
        for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF')])
libs, packages = [], []
for aar in sorted(d for d in glob.glob(os.path.join(target, 'aars', '*')) if os.path.isdir(d)):
    manifest = os.path.join(aar, 'AndroidManifest.xml')
    rtxt = os.path.join(aar, 'R.txt')
    if os.path.isfile(manifest) and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(ET.parse(manifest).getroot().get('package'))
        if os.path.isdir(os.path.join(aar, 'res')):
            libs.append(os.path.join(aar, 'res'))

shutil.rmtree(gen_r, ignore_errors=True)
os.makedirs(gen_r)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-S', merged] + sum([['-S', l] for l in libs], []) + \
      ['-J', gen_r, '-F', os.path.join(target, 'resources.ap_')]
if packages:
    cmd += ['--extra-packages', ':'.join(packages)]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.check_call(cmd)
shutil.rmtree(os.path.join(gen_r, *app_pkg.split('.')))
